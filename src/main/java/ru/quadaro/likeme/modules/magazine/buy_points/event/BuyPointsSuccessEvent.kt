package ru.quadaro.likeme.modules.magazine.buy_points.event

/**
 * Событие, которое отправляется после успешного подключения биллинга
 */
class BuyPointsSuccessEvent
