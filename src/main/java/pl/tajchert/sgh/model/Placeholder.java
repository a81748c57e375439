package pl.tajchert.sgh.model;

public class Placeholder {
    public Placeholder() {}
}
