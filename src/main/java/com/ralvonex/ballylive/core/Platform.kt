/*
 * Holds the Amazon Fire TV platform identifier as a compile-time string constant.
 */
package com.ralvonex.ballylive.core

object Platform {
    const val AMAZON_FIRE_TV = "amazon_firetv"
}
