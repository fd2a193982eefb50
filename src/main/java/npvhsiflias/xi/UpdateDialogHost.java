package npvhsiflias.xi;

/** Marks an activity that may show the update dialog. */
public interface UpdateDialogHost {
}
