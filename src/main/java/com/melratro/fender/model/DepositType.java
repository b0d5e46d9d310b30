/*
 * Maps stored type strings to enum constants by exact, case-sensitive match. Any other string, or
 * null, gives null.
 */
package com.melratro.fender.model;

public enum DepositType {
  DEPOSIT  ("deposit"),
  FEE ("fee");

  public final String value;

  DepositType(String type){
    this.value = type;
  }

  static public DepositType fromString(String source) {
    for (DepositType type : DepositType.values()) {
      if (type.value.equals(source)) {
        return type;
      }
    }
    return null;
  }
}
