/*
 * Buttons a TV profile can map; a profile may omit any.
 */
package com.evmedor.wnykqmk.bcf.ir

enum class TvKey {
    POWER, VOLUME_UP, VOLUME_DOWN, CHANNEL_UP, CHANNEL_DOWN,
    UP, DOWN, LEFT, RIGHT, OK, MENU, HOME, BACK, MUTE
}
