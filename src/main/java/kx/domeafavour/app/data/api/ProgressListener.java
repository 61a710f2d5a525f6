/*
 * A callback for a running count of transferred bytes; ImageUploadService implements it to show
 * upload progress.
 */
package kx.domeafavour.app.data.api;

public interface ProgressListener {

    void transferred(long num);

}
