package unnamed;

public class CompanyInfo {
}
