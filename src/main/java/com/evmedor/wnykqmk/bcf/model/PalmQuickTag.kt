/*
 * Holds just a title; equality and copy come from the data class.
 */
package com.evmedor.wnykqmk.bcf.model

data class PalmQuickTag(val title: String)
