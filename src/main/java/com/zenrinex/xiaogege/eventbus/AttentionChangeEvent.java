/*
 * Carries a follow-state change for one user id: the operation result, an attention flag and a
 * relationship that defaults to RelationShip.Default; the three constructors differ only in how
 * the relationship is supplied.
 */
package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.constant.UserConstants.RelationShip;

@NotProguard
public class AttentionChangeEvent {

  public String uid;
  public OperationResult result;
  public int attentionFlag;
  public RelationShip relation = RelationShip.Default;

  public AttentionChangeEvent(String uid, OperationResult result, int attentionFlag) {
    this.uid = uid;
    this.result = result;
    this.attentionFlag = attentionFlag;
  }

  public AttentionChangeEvent(
      String uid, OperationResult result, int attentionFlag, RelationShip relation) {
    this.uid = uid;
    this.result = result;
    this.relation = relation;
    this.attentionFlag = attentionFlag;
  }

  /**
   * Maps a raw relationship integer to the enum by comparing it with getValue() of Followed,
   * Follow_Him and Follow_Each_Other; any other integer leaves relation at Default.
   */
  public AttentionChangeEvent(String uid, OperationResult result, int attentionFlag, int relation) {
    this.uid = uid;
    this.result = result;
    this.attentionFlag = attentionFlag;
    if (relation == RelationShip.Followed.getValue()) this.relation = RelationShip.Followed;
    else if (relation == RelationShip.Follow_Him.getValue())
      this.relation = RelationShip.Follow_Him;
    else if (relation == RelationShip.Follow_Each_Other.getValue())
      this.relation = RelationShip.Follow_Each_Other;
  }
}
