package com.meltator.autoformatedittext;

public final class R {
  public static final class attr {
    public static final int isDecimal = 0x7f010111;
  }
  public static final class string {
    public static final int app_name = 0x7f0a0064;
  }
  public static final class styleable {
    /** Attributes that can be used with a AutoFormatEditText.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AutoFormatEditText_isDecimal com.meltator.autoformatedittext:isDecimal}</code></td><td></td></tr>
           </table>
           @see #AutoFormatEditText_isDecimal
         */
    public static final int[] AutoFormatEditText = {
      0x7f010111
    };
    public static final int AutoFormatEditText_isDecimal = 0;
  };
};
