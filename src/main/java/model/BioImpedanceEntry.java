package model;

/** A bio-impedance file of the cradle to upload. */
public final class BioImpedanceEntry extends UploadFile {
}
