/*
 * Copies one stream into another in 1024-byte chunks until read returns -1. Both constructors
 * leave the url and version fields null.
 */
package com.calvidor.appoffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils
{
  String url;
  String version;

  public IoUtils(AdwoAppOffer paramAdwoAppOffer)
  {
  }

  public IoUtils()
  {
  }

  /**
   * Neither stream is flushed or closed here; the caller keeps ownership of both.
   */
  public static void copy(InputStream paramInputStream, OutputStream paramOutputStream)
    throws IOException
  {
    byte[] arrayOfByte = new byte[1024];
    while (true)
    {
      int i = paramInputStream.read(arrayOfByte, 0, 1024);
      if (i == -1)
        break;
      paramOutputStream.write(arrayOfByte, 0, i);
    }
  }
}
