package unnamed;

public class UserDetails2 {
}
