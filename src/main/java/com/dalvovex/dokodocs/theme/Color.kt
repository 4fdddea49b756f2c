/*
 * Declares fixed ARGB colors for the Compose UI: a light set and a dark set of named roles, each
 * base role paired with an On counterpart, followed by standalone accent colors. Every literal
 * begins with 0xFF, so every color is fully opaque. The values are plain top-level constants with
 * no shared state and no required order of use.
 */
package com.dalvovex.dokodocs.theme

import androidx.compose.ui.graphics.Color

val PrimaryLight = Color(0xFF007A65)

val OnPrimaryLight = Color(0xFFFFFFFF)

val PrimaryContainerLight = Color(0xFFE0F4EE)

val OnPrimaryContainerLight = Color(0xFF002A22)

val SecondaryLight = Color(0xFF52605C)

val OnSecondaryLight = Color(0xFFFFFFFF)

val SecondaryContainerLight = Color(0xFFD6E5E0)

val OnSecondaryContainerLight = Color(0xFF101D1A)

/**
 * Same literal as AppleBlue below, but the two are separate constants, so editing one leaves the
 * other unchanged.
 */
val TertiaryLight = Color(0xFF007AFF)

val OnTertiaryLight = Color(0xFFFFFFFF)

val TertiaryContainerLight = Color(0xFFDDEBFF)

val OnTertiaryContainerLight = Color(0xFF001D40)

val BackgroundLight = Color(0xFFF2F2F7) // Apple System Grey 6

val OnBackgroundLight = Color(0xFF000000)

val SurfaceLight = Color(0xFFFFFFFF)

val OnSurfaceLight = Color(0xFF000000)

val SurfaceVariantLight = Color(0xFFE5E5EA)

val OnSurfaceVariantLight = Color(0xFF3C3C43)

val OutlineLight = Color(0xFFC7C7CC)


/**
 * The dark set mirrors the light set's seventeen names one for one, each with a Dark suffix.
 */
val PrimaryDark = Color(0xFF30D158)

val OnPrimaryDark = Color(0xFF003816)

val PrimaryContainerDark = Color(0xFF005324)

val OnPrimaryContainerDark = Color(0xFFB4F5C9)

val SecondaryDark = Color(0xFF98989D)

val OnSecondaryDark = Color(0xFF1C1C1E)

/**
 * Same value as SurfaceVariantDark, so these two roles look identical in the dark set.
 */
val SecondaryContainerDark = Color(0xFF2C2C2E)

val OnSecondaryContainerDark = Color(0xFFE5E5EA)

val TertiaryDark = Color(0xFF0A84FF)

val OnTertiaryDark = Color(0xFF00224D)

val TertiaryContainerDark = Color(0xFF003B80)

val OnTertiaryContainerDark = Color(0xFFD0E4FF)

val BackgroundDark = Color(0xFF000000) // True Black

val OnBackgroundDark = Color(0xFFFFFFFF)

val SurfaceDark = Color(0xFF1C1C1E) // Apple Dark Surface

val OnSurfaceDark = Color(0xFFFFFFFF)

val SurfaceVariantDark = Color(0xFF2C2C2E)

val OnSurfaceVariantDark = Color(0xFFEBEBF5)

val OutlineDark = Color(0xFF38383A)

/**
 * These accent colors have no Light or Dark suffix and no On pair in this file.
 */
val AppleBlue = Color(0xFF007AFF)

val AppleGreen = Color(0xFF34C759)

val AppleIndigo = Color(0xFF5856D6)

val AppleOrange = Color(0xFFFF9500)

val ApplePink = Color(0xFFFF2D55)

val ApplePurple = Color(0xFFAF52DE)

val AppleRed = Color(0xFFFF3B30)

val AppleTeal = Color(0xFF30B0C7)

val AppleYellow = Color(0xFFFFCC00)
