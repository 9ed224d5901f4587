package unnamed;

public interface MessageClickListener {
}
