package com.evmedor.wnykqmk.bcf.common.base

import androidx.lifecycle.ViewModel

/**
 * Common parent of the app's view models.
 */
open class BaseViewModel : ViewModel()
