/*
 * Wallet part of the login answer, holding only coinNum.
 */
package com.belvinex.shejiao.model;

public class WalletModel {
    public int coinNum;
}
