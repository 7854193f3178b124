package com.jalsario.puzzle.world.billing;

final class BillingException extends Exception {
    public BillingException(String detailMessage) {
        super(detailMessage);
    }
}
