package unnamed;

public class BasketState {
}
