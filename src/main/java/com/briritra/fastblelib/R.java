package com.briritra.fastblelib;

public final class R {
    private R() {
    }
}
