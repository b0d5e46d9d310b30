/*
 * Maps the Parse "DepositTransaction" class, which records an amount of a given type tied to a
 * user, a posting and a transaction id. Most setters return this so calls can be chained; setType
 * does not.
 */
package com.melratro.fender.model;

import com.parse.ParseClassName;

@ParseClassName("DepositTransaction")
public class DepositTransaction extends DataObject {

  private static final String TAG = "DepositTransaction";

  static public final String AMOUNT = "amount";
  static public final String USER = "user";
  static public final String TYPE = "type";
  static public final String POSTING = "posting";
  private static final String BT_TRANSACTION_ID = "btTransactionId";

  public Posting getPosting() {
    return (Posting) getParseObject(POSTING);
  }

  public DepositTransaction setPosting(Posting posting) {
    put(POSTING, posting);
    return this;
  }

  /**
   * A missing amount reads as 0. Any stored number type is accepted.
   */
  public int getAmount() {
    Number amount = getNumber(AMOUNT);
    return amount != null ? amount.intValue() : 0;
  }

  /**
   * Stored as an int, which getAmount reads back through Number.
   */
  public DepositTransaction setAmount(int amount) {
    put(AMOUNT, amount);
    return this;
  }

  public User getUser() {
    return (User) getParseObject(USER);
  }

  public DepositTransaction setUser(User user) {
    put(USER, user);
    return this;
  }

  public String getBtTransactionId() {
    return getString(BT_TRANSACTION_ID);
  }

  public DepositTransaction setBtTransactionId(String btTransactionId) {
    put(BT_TRANSACTION_ID, btTransactionId);
    return this;
  }

  /**
   * A missing or unrecognised stored type yields null, not a default.
   */
  public DepositType getType() {
    return DepositType.fromString(getString(TYPE));
  }

  /**
   * Reads type.value directly, so passing null throws a NullPointerException.
   */
  public void setType(DepositType type) {put(TYPE, type.value);}

}
