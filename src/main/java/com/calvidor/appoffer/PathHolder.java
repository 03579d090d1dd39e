package com.calvidor.appoffer;

public final class PathHolder
{
  public String path;

  public PathHolder(String paramString)
  {
    this.path = paramString;
  }
}
