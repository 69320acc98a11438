package ru.quadaro.likeme.modules.placeholder

/**
 * Has no members or behaviour of its own.
 */
class PlaceholderModule
