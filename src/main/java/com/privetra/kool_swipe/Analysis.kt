package com.privetra.kool_swipe

/** Blur score and blurry/duplicate flags for a media item. */
data class Analysis(val blurry: Boolean, val duplicate: Boolean, val blur: Float)
