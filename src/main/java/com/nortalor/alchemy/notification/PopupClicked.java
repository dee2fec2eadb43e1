package com.nortalor.alchemy.notification;

/**
 * Started after "Yes" on the promo popup (SetPopUp): opens its "url" or starts its class "cn",
 * as a clicked promo notification does.
 */
public class PopupClicked extends NotificationClicked {
}
