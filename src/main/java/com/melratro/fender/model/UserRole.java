package com.melratro.fender.model;

/**
 * Value of the user's "role" number: 0 = member, nonzero = manager, 2 = franchisee (see User.isManager / isFranchisee).
 */
public enum UserRole {
  MEMBER (0),
  MANAGER (1),
  FRANCHISEE (2);

  public final int value;

  UserRole(int value){
    this.value = value;
  }
}
