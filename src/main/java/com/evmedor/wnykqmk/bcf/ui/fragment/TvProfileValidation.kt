/*
 * Three outcomes of one validation: valid, invalid or incomplete keys.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

enum class TvProfileValidation {
    VALID,
    INVALID,
    KEYS_INCOMPLETE,
}
