/*
 * View model with no state, for screens such as AboutUsActivity that need none.
 */
package com.evmedor.wnykqmk.bcf.ui

import com.evmedor.wnykqmk.bcf.common.base.BaseViewModel

class EmptyViewModel : BaseViewModel()
