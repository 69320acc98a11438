/*
 * A billing failure wrapped with the billing result's text for error reporting.
 */
package ru.quadaro.likeme.modules.magazine.buy_points

class PurchaseFailedException(text: String) : IllegalStateException(text)
