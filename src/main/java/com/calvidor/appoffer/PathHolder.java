/*
 * Mutable holder for a path string, which VideoDownloadTask reads as its cache directory.
 */
package com.calvidor.appoffer;

public final class PathHolder
{
  public String path;

  public PathHolder(String path)
  {
    this.path = path;
  }
}
