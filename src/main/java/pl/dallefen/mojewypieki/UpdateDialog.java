/*
 * Builds, when constructed, a non-cancelable prompt to download new data. The positive button
 * starts UpdateDataService and shows the activity's progress bar; the negative button closes the
 * prompt and opens the categories screen. The constructor casts its context to BaseActivity, so it
 * must receive one. show only displays the prebuilt dialog.
 */
package pl.dallefen.mojewypieki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import pl.dallefen.mojewypieki.service.UpdateDataService;

public class UpdateDialog {

    private AlertDialog alert;
    private BaseActivity context;

    public UpdateDialog(Context context) {
        this.context = (BaseActivity) context;
        createDialog();

    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog cannot be cancelled, the user must pick one of the two buttons to
        // leave it.
        builder.setMessage(context.getString(R.string.dialog_database_deprecated)).setCancelable(false).
                setPositiveButton(context.getString(R.string.download), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startUpdateService();
                        context.showProgressBar();
                }
        }).setNegativeButton(context.getString(R.string.download_antoher_time), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
                   context.startCategoriesActivity();
            }
        });

        alert = builder.create();
    }

    private void startUpdateService() {
        Intent intent = new Intent(context, UpdateDataService.class);
        context.startService(intent);
    }

    public void show() {
        alert.show();
    }

}
