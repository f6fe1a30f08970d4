package com.sydato.common.chameleon;

/**
 * The colour roles a theme defines. Each role is named after the surface it belongs to (app
 * background, navbar, rows, cards, ...) and what it colours on that surface (background, main and
 * sub text, primary and secondary icons, keylines...).
 * <p>
 * The lower-case form of a constant's name (APP_BGD is "app_bgd") is both its key in a theme's
 * JSON and the name of the colour resource that holds its default value.
 */
public enum ThemeColor {
    APP_BGD,
    APP_BGD_ICON_PRIMARY,
    APP_BGD_ICON_SECONDARY,
    APP_BGD_KEYLINE,
    APP_BGD_LINK,
    APP_BGD_TEXT_MAIN,
    APP_BGD_TEXT_SUB,

    BUTTON_FOOTER_BGD,
    BUTTON_FOOTER_BGD_SELECTED,
    BUTTON_FOOTER_TEXT,
    BUTTON_FOOTER_TEXT_SELECTED,
    BUTTON_PRIMARY_BGD,
    BUTTON_PRIMARY_TEXT,

    CALLOUT_BORDER,

    CARD_BGD,
    CARD_ICON_PRIMARY,
    CARD_ICON_SECONDARY,
    CARD_KEYLINE,
    CARD_TEXT_MAIN,
    CARD_TEXT_SUB,

    COVER_ICON_PRIMARY,
    COVER_OVERLAY_BGD,
    COVER_TEXT_MAIN,
    COVER_TEXT_SUB,

    DANGER_PRIMARY,

    DRAWER_BGD,
    DRAWER_ROW_BGD,
    DRAWER_ROW_BGD_PRESSED,
    DRAWER_ROW_BGD_SELECTED,
    DRAWER_ROW_ICON_PRIMARY,
    DRAWER_ROW_TEXT_MAIN,

    FOOTER_BGD,
    FOOTER_ICON_PRIMARY,
    FOOTER_TEXT_MAIN,

    LAYER_ICON_SECONDARY,
    LAYER_TEXT_SUB,

    NAVBAR_BGD,
    NAVBAR_ICON_PRIMARY,
    NAVBAR_ICON_SUB,
    NAVBAR_TEXT_MAIN,
    NAVBAR_TEXT_SUB,

    PICKER_BGD,
    PICKER_ICON_PRIMARY,
    PICKER_TEXT_MAIN,
    PICKER_TEXT_SELECTED,
    PICKER_TEXT_SUB,

    PILL_BGD,
    PILL_TEXT,

    ROW_BGD,
    ROW_BGD_PRESSED,
    ROW_BGD_SELECTED,
    ROW_ICON_PRIMARY,
    ROW_ICON_SECONDARY,
    ROW_KEYLINE,
    ROW_TEXT_MAIN,
    ROW_TEXT_SUB
}
