package ru.quadaro.likeme.modules.magazine.buy_points.a

/**
 * Событие, которое отправляется после успешного подключения биллинга
 */
class BuyPointsSuccessEvent
