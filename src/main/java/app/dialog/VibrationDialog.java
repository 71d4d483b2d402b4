/*
 * Seek-bar dialog of the vibration length row (msVib). It uses the plain dlg_seek layout; the
 * row's SuffixFormatter sets the range, labels the value in ms and vibrates after each change.
 */
package app.dialog;

public
class VibrationDialog extends SeekBarDialog
{
// construction
    public
    VibrationDialog(final int kind)
    {
        super(0);
    }

// end of file
}
