package unnamed;

public class Album {
}
