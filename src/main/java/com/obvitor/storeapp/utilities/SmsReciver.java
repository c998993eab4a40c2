/*
 * When a broadcast arrives, this scans the SMS inbox for the first message from one fixed sender
 * address. It strips text from that message, keeps a 4-character slice, shows it in a toast, and
 * rebroadcasts it as the "message" extra of a "broadcastMessage" intent limited to this app's
 * package. The body field holds the last extracted value across calls.
 */
package com.obvitor.storeapp.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

public class SmsReciver extends BroadcastReceiver {

    String body;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The broadcast's own extras are not read; each call queries the whole inbox with the
        // default sort order.
        Uri mSmsinboxQueryUri = Uri.parse("content://sms/inbox");
        Cursor cursor1 = context.getContentResolver().query(
                mSmsinboxQueryUri,
                new String[]{ "_id", "thread_id", "address", "person", "date", "body", "type" },
                null, null, null);
        String[] columns = new String[]{ "address", "person", "date", "body", "type" };
        if (cursor1.getCount() > 0)
        {
            String count = Integer.toString( cursor1.getCount() );
            while ( cursor1.moveToNext() )
            {
                if ( cursor1.getString( cursor1.getColumnIndex( columns[0] ) ).equalsIgnoreCase("+985550123456") )
                {
                    try
                    {
                        String name = cursor1.getString( cursor1.getColumnIndex( columns[1] ) );
                        String phone = cursor1.getString( cursor1.getColumnIndex( columns[2] ) );
                        body  = cursor1.getString( cursor1.getColumnIndex( columns[3] ) );
                        String type = cursor1.getString( cursor1.getColumnIndex( columns[4] ) );
                        // Spaces and two fixed phrases are removed first, so the kept slice
                        // (characters 11 to 14, the 4-digit code) is counted in the stripped text.
                        body = body.replaceAll( " ","" );
                        body = body.replaceAll( "\u0628\u0627\u0633\u0644\u0627\u0645\u0643\u062f\u0634\u0645\u0627","" );
                        body = body.replaceAll( "\u0645\u06cc\u0628\u0627\u0634\u062f","" );
                        // If the stripped body is shorter than 15 characters this throws, the
                        // empty catch swallows it, and nothing is sent.
                        body = body.substring(11,15);

                        Toast.makeText(context,body,Toast.LENGTH_LONG).show();
                        Intent i = new Intent("broadCastMessage").putExtra("message",body);
                        // Setting the package keeps the rebroadcast inside this app.
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                    catch ( Exception e ) {}
                    // The scan stops at the first matching message, whether the extraction
                    // succeeded or not.
                    break;
                }
            }
        }
        cursor1.close();
    }
}
