/*
 * Mutable holder for one purchased card, with every value kept as a String behind a getter and
 * setter pair, including counts, dates and amount. Nothing is parsed or checked here. A field
 * stays null until its setter runs, and each getter returns exactly what was set.
 */
package com.renrelio.hybrid.community;

public class PurchasedQCardItem {
  private String cardType;
  private String communityName;
  /**
   * Kept as text, so callers must parse it before doing any counting.
   */
  private String ticketCount;
  /**
   * Validity bounds are stored as given; whoever calls the setters decides their format.
   */
  private String validFrom;
  private String validUntil;
  private String amount;
  private String cardId;
  /**
   * Both trip counts are strings, so working out remaining trips (allowed minus taken) needs
   * parsing by the caller.
   */
  private String tripsAllowed;
  private String tripsTaken;
  public String getCardType() {
    return cardType;
  }

  public String getCommunityName() {
    return communityName;
  }

  public String getTicketCount() {
    return ticketCount;
  }

  public String getValidFrom() {
    return validFrom;
  }

  public String getValidUntil() {
    return validUntil;
  }

  public String getAmount() {
    return amount;
  }

  public String getTripsAllowed() {
    return tripsAllowed;
  }

  public String getTripsTaken() {
    return tripsTaken;
  }

  public String getCardId() {
    return cardId;
  }


  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public void setCommunityName(String communityName) {
    this.communityName = communityName;
  }

  public void setTicketCount(String ticketCount) {
    this.ticketCount = ticketCount;
  }

  public void setValidFrom(String validFrom) {
    this.validFrom = validFrom;
  }

  public void setValidUntil(String validUntil) {
    this.validUntil = validUntil;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setTripsTaken(String tripsTaken) {
    this.tripsTaken = tripsTaken;
  }

  public void setTripsAllowed(String tripsAllowed) {
    this.tripsAllowed = tripsAllowed;
  }

  public void setCardId(String cardId) {
    this.cardId = cardId;
  }
}
