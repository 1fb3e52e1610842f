/*
 * Names a brand of a saved remote; equality goes by name.
 */
package com.evmedor.wnykqmk.bcf.model

data class PalmBrand(val name: String)
