package com.evlaro.beans;

/** The tree item a VoiceItemDialog was opened from; the dialog keeps it and reads nothing from it. */
public class ItemListBean {
}
