package com.evmedor.wnykqmk.bcf.model

/**
 * One row of the search list; id is the candidate id it stands for.
 */
data class PalmSearchResult(val id: String, val label: String)
