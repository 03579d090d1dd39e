/*
 * Data holder for one offer, with a getter and setter for most fields. Items sort by rank in
 * descending order, so Collections.sort puts the highest-ranked offer first. toString builds a
 * |-separated record of package name, points, version, advId and rank.
 */
package com.calvidor.appoffer;

public final class OfferItem
  implements Comparable
{
  private String url;
  private String advId;
  private int type;
  private String iconUrl;
  private String name;
  private String version;
  /**
   * packageName, rank and flag are package-visible, so code in the package can read and set them
   * directly; rank and flag have no accessors.
   */
  protected String packageName;
  protected int rank = 0;
  /**
   * flag defaults to 0 and plays no part in toString or compareTo.
   */
  protected byte flag = 0;
  private String adUrl;
  private String briefIntro;
  private String chargeUrl;
  private int points;

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getAdvId() {
    return this.advId;
  }

  public final void setAdvId(String advId) {
    this.advId = advId;
  }

  public final int getType() {
    return this.type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final String getIconUrl() {
    return this.iconUrl;
  }

  public final void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getVersion() {
    return this.version;
  }

  public final void setVersion(String version) {
    this.version = version;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getAdUrl() {
    return this.adUrl;
  }

  public final void setAdUrl(String adUrl) {
    this.adUrl = adUrl;
  }

  public final String getBriefIntro() {
    return this.briefIntro;
  }

  public final void setBriefIntro(String briefIntro) {
    this.briefIntro = briefIntro;
  }

  public final String getChargeUrl() {
    return this.chargeUrl;
  }

  public final void setChargeUrl(String chargeUrl) {
    this.chargeUrl = chargeUrl;
  }

  public final int getPoints() {
    return this.points;
  }

  public final void setPoints(int points) {
    this.points = points;
  }

  /**
   * For example, package "a.b", 10 points, version "1.0", advId "7" and rank 3 give
   * "a.b|10|1.0|7|3"; a null field prints as "null".
   */
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(this.packageName).append("|").append(this.points)
      .append("|").append(this.version)
      .append("|").append(this.advId)
      .append("|").append(this.rank);
    return sb.toString();
  }

  /**
   * Reversed comparison, so a higher rank sorts first. Equal ranks return 0 and keep their
   * relative order under the stable Collections.sort. A non-OfferItem argument throws
   * ClassCastException.
   */
  public final int compareTo(Object item1) {
    OfferItem item2 = (OfferItem)item1;
    if (this.rank > item2.rank) return -1;
    if (this.rank < item2.rank) return 1;
    return 0;
  }
}
