package com.selvelor.macat.ui

/** A message for the UI, with an optional action and its label. */
data class UiMessage(
    val text: String,
    val actionLabel: String? = null,
    val action: (() -> Unit)? = null,
)
