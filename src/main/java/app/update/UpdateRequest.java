package app.update;

public interface UpdateRequest {
}
