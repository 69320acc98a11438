package ru.quadaro.likeme.modules.earn_points.placeholder

/**
 * Has no members, state or constructor parameters.
 */
class Placeholder
