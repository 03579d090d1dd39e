package com.calvidor.appoffer;

public final class OfferItem
  implements Comparable
{
  private String appName;
  private String title;
  private int points;
  private String url;
  private String iconUrl;
  private String category;
  protected String id;
  protected int rank = 0;
  protected byte flag = 0;
  private String description;
  private String endTime;
  private String packageName;
  private int level;

  public final String getAppName()
  {
    return this.appName;
  }

  public final void setAppName(String appName) {
    this.appName = appName;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getPoints() {
    return this.points;
  }

  public final void setPoints(int points) {
    this.points = points;
  }

  public final String getUrl() {
    return this.url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getIconUrl() {
    return this.iconUrl;
  }

  public final void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public final String getCategory() {
    return this.category;
  }

  public final void setCategory(String category) {
    this.category = category;
  }

  public final String getId() {
    return this.id;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getEndTime() {
    return this.endTime;
  }

  public final void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(this.id).append("|").append(this.level)
      .append("|").append(this.category)
      .append("|").append(this.title)
      .append("|").append(this.rank);
    return sb.toString();
  }

  public final int compareTo(Object item1) {
    OfferItem item2 = (OfferItem)item1;
    if (this.rank > item2.rank) return -1;
    if (this.rank < item2.rank) return 1;
    return 0;
  }
}
