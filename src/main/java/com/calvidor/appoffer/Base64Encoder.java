/*
 * Turns a byte array into text by packing each 3 input bytes into 24 bits and splitting them into
 * four 6-bit indices into the 64-entry alphabet table. A last group of one or two bytes is padded
 * to four characters. The static block fills decodeTable as a reverse lookup from alphabet byte to
 * index, with -1 for all other bytes.
 */
package com.calvidor.appoffer;

import java.util.Arrays;

public final class Base64Encoder
{
  private static byte[] alphabet = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
  private static byte[] decodeTable = new byte[255];

  static
  {
    Arrays.fill(decodeTable, (byte)-1);
    for (int i = 0; i < alphabet.length; ++i)
      decodeTable[alphabet[i]] = 
        (byte)i;
  }

  private static byte[] encodeToBytes(byte[] paramArrayOfByte)
  {
    // Works on a copy of the input. Empty input returns the empty copy with no padding.
    byte[] arrayOfByte = new byte[paramArrayOfByte.length];
    System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, paramArrayOfByte.length);
    if (arrayOfByte.length == 0)
      return arrayOfByte;

    // Allots four output bytes per started 3-byte group. For example, 5 input bytes give (4/3+1)=2
    // groups, which is 8 bytes.
    byte[] arrayOfByte1 = new byte[4 * ((-1 + arrayOfByte.length) / 3 + 1)];
    int i = 0;
    int j = 0;
    while (j + 3 <= arrayOfByte.length)
    {
      // Masking with 0xFF stops negative bytes from sign-extending into the higher bits.
      int k = (0xFF & arrayOfByte[(j++)]) << 16 | (0xFF & arrayOfByte[(j++)]) << 8 | (0xFF & arrayOfByte[(j++)]) << 0;
      arrayOfByte1[(i++)] = alphabet[((0xFC0000 & k) >> 18)];
      arrayOfByte1[(i++)] = alphabet[((0x3F000 & k) >> 12)];
      arrayOfByte1[(i++)] = alphabet[((0xFC0 & k) >> 6)];
      arrayOfByte1[(i++)] = alphabet[(0x3F & k)];
    }
    // pad the remaining one or two bytes with '='
    if (arrayOfByte.length - j == 2)
    {
      // Two leftover bytes fill 16 of the 24 bits, which yields three characters and one pad.
      int k = (0xFF & arrayOfByte[j]) << 16 | (0xFF & arrayOfByte[(j + 1)]) << 8;
      arrayOfByte1[(i++)] = alphabet[((0xFC0000 & k) >> 18)];
      arrayOfByte1[(i++)] = alphabet[((0x3F000 & k) >> 12)];
      arrayOfByte1[(i++)] = alphabet[((0xFC0 & k) >> 6)];
      arrayOfByte1[i] = 61;
    }
    else if (arrayOfByte.length - j == 1)
    {
      // One leftover byte yields two characters and two pads.
      int k = (0xFF & arrayOfByte[j]) << 16;
      arrayOfByte1[(i++)] = alphabet[((0xFC0000 & k) >> 18)];
      arrayOfByte1[(i++)] = alphabet[((0x3F000 & k) >> 12)];
      arrayOfByte1[(i++)] = 61;
      arrayOfByte1[i] = 61;
    }
    return arrayOfByte1;
  }

  public static final String encode(byte[] paramArrayOfByte)
  {
    return new String(encodeToBytes(paramArrayOfByte));
  }
}
