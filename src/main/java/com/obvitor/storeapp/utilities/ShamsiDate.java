/*
 * Converts Gregorian dates to the Shamsi calendar using plain day-of-year arithmetic. gLeapYear is
 * consulted by both conversion methods, while sLeapYear stands on its own. shamsiDate returns
 * "year/month/day", and shamsiMonthDay repeats the same arithmetic but returns the day followed by
 * a month name. The instance holds no state, so calls may come in any order.
 */
package com.obvitor.storeapp.utilities;

import java.util.Arrays;

public class ShamsiDate {

    /**
     * Divisible by 4 is leap unless it is a century not divisible by 400, so 1900 is not leap and
     * 2000 is.
     */
    public boolean gLeapYear ( int year )
    {boolean result = false ;
        if ( (year % 4) == 0){result = true;}
        if (((year%100)==0)&&((year%400)!=0)){result = false;}
        return result;
    }

//***********************************************************************

    public boolean sLeapYear ( int year )
    {
        // The year's place in a 33-year cycle decides; for example 1403 % 33 = 17, which is in the
        // set, so the result is true.
        int ys= (year % 33);
        boolean result = false ;

        if ( Arrays.asList( 1, 5, 9, 13, 17, 22, 26, 30 ).contains( ys ) )
        {result = true;}
        return result;
    }


//***********************************************************************

    public String shamsiDate ( int gyear, int gmonth, int gday )
    {
        // These are cumulative days before each Gregorian month, for leap and common years, so
        // gmonth must be 1 to 12 or indexing throws.
        int[] _gl = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
        int[] _g = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

        int gd,sy,sm,sd,deydiffjan=10;
        String output ;

        // Days 1 to 79 fall in the previous Shamsi year, and a leap previous Gregorian year shifts
        // that offset by one.
        if (gLeapYear(gyear-1)){ deydiffjan+=1; }
        if (gLeapYear(gyear)){
            gd = _gl[gmonth-1] + gday;
        }
        else{
            gd = _g[gmonth-1] + gday;
        }

        // For example 2020-03-21 gives gd = 60 + 21 = 81, so sy = 1399 and gd = 2, which yields
        // day 2 of month 1.
        if (gd > 79)
        {
            sy = gyear - 621 ;	gd -= 79 ;
            // The first six months have 31 days, and a remainder of 0 means the last day of the
            // month before.
            if (gd <= 186){switch (gd%31){case  0: {sd=31; sm=gd/31;} break; default:{sd=gd%31; sm=1+gd/31;} break;}}

            else{ gd -= 186 ; switch (gd%30) {case  0: {sd=30;sm=6+gd/30;} break; default:{sd=gd%30;sm=7+gd/30;} break;}}
        }
        else{sy=gyear-622; gd+=deydiffjan; switch (gd%30) {case  0: {sd=30;sm=9+gd/30;} break; default:{sd=gd%30;sm=10+gd/30;} break;}}

        // For example 2021-01-01 gives deydiffjan 11 and gd 12, which makes this "1399/10/12".
        output=String.valueOf(sy)+"/"+String.valueOf(sm)+"/"+String.valueOf(sd);

        return output;
    }

//***********************************************************************

    public String shamsiMonthDay ( int gyear, int gmonth, int gday )
    {
        int[] _gl = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
        int[] _g = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

        int gd,sy,sm,sd,deydiffjan=10;

        if (gLeapYear(gyear-1)){ deydiffjan+=1; }
        if (gLeapYear(gyear)){
            gd = _gl[gmonth-1] + gday;
        }
        else{
            gd = _g[gmonth-1] + gday;
        }

        if (gd > 79)
        {
            sy = gyear - 621 ;	gd -= 79 ;
            if (gd <= 186){switch (gd%31){case  0: {sd=31; sm=gd/31;} break; default:{sd=gd%31; sm=1+gd/31;} break;}}

            else{ gd -= 186 ; switch (gd%30) {case  0: {sd=30;sm=6+gd/30;} break; default:{sd=gd%30;sm=7+gd/30;} break;}}
        }
        else{sy=gyear-622; gd+=deydiffjan; switch (gd%30) {case  0: {sd=30;sm=9+gd/30;} break; default:{sd=gd%30;sm=10+gd/30;} break;}}
        String month_test = "" ;

        // If sm is outside 1 to 12, the name stays empty and only the day is returned.
        switch (sm){
            case 1:{month_test="\u0641\u0631\u0648\u0631\u062f\u06cc\u0646";}break;
            case 2:{month_test="\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a";}break;
            case 3:{month_test="\u062e\u0631\u062f\u0627\u062f";}break;
            case 4:{month_test="\u062a\u06cc\u0631";}break;
            case 5:{month_test="\u0645\u0631\u062f\u0627\u062f";}break;
            case 6:{month_test="\u0634\u0647\u0631\u06cc\u0648\u0631";}break;
            case 7:{month_test="\u0645\u0647\u0631";}break;
            case 8:{month_test="\u0622\u0628\u0627\u0646";}break;
            case 9:{month_test="\u0622\u0630\u0631";}break;
            case 10:{month_test="\u062f\u06cc";}break;
            case 11:{month_test="\u0628\u0647\u0645\u0646";}break;
            case 12:{month_test="\u0627\u0633\u0641\u0646\u062f";}break;
        }

        return  String.valueOf(sd) + " "+month_test;
    }


}
