package unnamed;

/**
 * The summary of one order of an order history reply: order date, order number, number of lines,
 * amount, displayed amount, PO number and order status. Every value is kept as the reply's text.
 */
public class Vehicle {

	/**
	 * Every value is text, year and mileage included, so compare or parse them as strings. Each
	 * stays null until set.
	 */
	private String make;
	private String model;
	private String year;
	private String color;
	private String vin;
	private String plate;
	private String mileage;

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * The VIN and plate are kept as given, with no check of their format or length.
	 */
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
}
