/*
 * Plain bean for a user record, with a no-argument constructor and getter/setter pairs for each
 * field. The six-argument constructor fills everything except acao and tipo.
 */
package model;

import java.util.Date;

/** User document in the "usuarios" collection. */
public class LotteryUser {
    private String id;
    private String nome;
    private String email;
    private String codLoterica;
    /**
     * Not set by either constructor; it stays null until setAcao is called.
     */
    private String acao;
    /**
     * Boxed, so null is a state separate from false.
     */
    private Boolean mostrarInfoLot;
    /**
     * Primitive, so it reads 0 when never set, unlike the boxed fields, which read null.
     */
    private int tipo;
    /**
     * Held by reference; the constructor and the setter keep the caller's Date object.
     */
    private Date dataCadastro;

    public LotteryUser() {
    }

    /**
     * Leaves acao null and tipo 0.
     */
    public LotteryUser(String id, String nome, String email, String codLoterica, Boolean mostrarInfoLot, Date dataCadastro) {
        this.id = id;
        this.nome = nome;
        this.email = email;
        this.codLoterica = codLoterica;
        this.mostrarInfoLot = mostrarInfoLot;
        this.dataCadastro = dataCadastro;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCodLoterica() { return codLoterica; }
    public void setCodLoterica(String codLoterica) { this.codLoterica = codLoterica; }
    public String getAcao() { return acao; }
    public void setAcao(String acao) { this.acao = acao; }
    public Boolean getMostrarInfoLot() { return mostrarInfoLot; }
    public void setMostrarInfoLot(Boolean mostrarInfoLot) { this.mostrarInfoLot = mostrarInfoLot; }
    public int getTipo() { return tipo; }
    public void setTipo(int tipo) { this.tipo = tipo; }
    public Date getDataCadastro() { return dataCadastro; }
    public void setDataCadastro(Date dataCadastro) { this.dataCadastro = dataCadastro; }
}
