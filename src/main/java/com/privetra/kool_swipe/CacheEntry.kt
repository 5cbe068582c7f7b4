/*
 * Pairs a blur score with a Long hash for one item.
 */
package com.privetra.kool_swipe

internal data class CacheEntry(val blur: Float, val hash: Long)
