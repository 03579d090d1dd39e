/*
 * Encrypts strings with DES under a key that the static initializer builds once, and returns the
 * cipher text as upper-case hex. AdInfo and AppConfig use it to derive device identifiers.
 */
package com.calvidor.appoffer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class HashUtil
{
  private static byte[] keyBytes = "".getBytes();
  private static SecretKey key = null;

  static
  {
    try
    {
      DESKeySpec localDESKeySpec = new DESKeySpec(keyBytes);
      key = SecretKeyFactory.getInstance("DES").generateSecret(localDESKeySpec);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Cipher.getInstance("DES") uses the provider's default mode and padding. Each byte is masked
   * with 0xFF so negative bytes map to 128 through 255; byte -1 becomes "ff", then "FF" after
   * upper-casing. Any exception returns null.
   */
  public static final String encryptHex(String paramString)
  {
    try
    {
      byte[] arrayOfByte1 = paramString.getBytes();
      byte[] arrayOfByte2;
      if (key == null)
      {
        arrayOfByte2 = null;
      }
      else
      {
        Cipher localCipher = Cipher.getInstance("DES");
        localCipher.init(Cipher.ENCRYPT_MODE, key);
        arrayOfByte2 = localCipher.doFinal(arrayOfByte1);
      }
      String str = "";
      for (int i = 0; i < arrayOfByte2.length; i++)
      {
        String str1 = Integer.toHexString(0xFF & arrayOfByte2[i]);
        if (str1.length() == 1)
          str = str + "" + str1;
        else
          str = str + str1;
      }
      return str.toUpperCase();
    }
    catch (Exception localException)
    {
    }
    return null;
  }
}
