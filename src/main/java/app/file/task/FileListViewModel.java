/*
 * Holds the directory listing as observable LiveData, which ViewModel keeps across activity
 * recreation.
 */
package app.file.task;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.List;

public final class FileListViewModel extends ViewModel {
    public final MutableLiveData<List<File>> files = new MutableLiveData<>();
}
