package unnamed;

public interface BadgeListener {
}
