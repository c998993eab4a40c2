package com.obvitor.storeapp.model;

/**
 * The user's credit limit and balance; a negative debt is money owed, zero or more is a credit
 * balance, and a credit of -1 means no credit account.
 */
public class CreditModel {

    private int credit;
    private int debt;

    public int getCredit() {
        return credit;
    }

    public int getDebt() {
        return debt;
    }
}
