/*
 * Named filter choices, each carrying the Spanish text shown as its label.
 */
package com.privetra.kool_swipe

enum class SwipeFilter(val label: String) {
    ALL("Todas"), BLURRY("Borrosas"), DUPLICATE("Repetidas"),
    WHATSAPP("WhatsApp"), SCREENSHOT("Capturas"), VIDEO("Vídeos")
}
