/*
 * The library's Style also has HEADER_WITH_TITLE.
 */
package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * Stand-in for MaterialStyledDialogs' Style (not served here): the one style the app uses.
 */
public enum Style {
    HEADER_WITH_ICON
}
