/*
 * Closed set of login outcomes, so callers can match every subtype with an exhaustive when.
 */
package ru.quadaro.domain.modules.insta.login

sealed class GetMyInstaUserResult
